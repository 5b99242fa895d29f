package com.hp.systinet.sc.datasource;

/**
 * The order of a data source's rows: the column it is on and the direction.
 */
public class Order {
    /** Ascending or descending. */
    public enum Direction {
        ASC, DESC
    }

    /**
     * The id of the column to order by.
     */
    private final String id;
    private final Direction direction;

    public Order(String id, Direction direction) {
        this.id = id;
        this.direction = direction;
    }

    public String getId() {
        return id;
    }

    public Direction getDirection() {
        return direction;
    }
}
