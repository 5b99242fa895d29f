/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.hp.systinet.sc.impl.user;

class ProfileManagerImplClosure{}
