// Stand-in for the host: what a sign-in tells the security adapters besides the user.
package com.hp.systinet.security.adapter;

/** The environment of a sign-in. */
public class AdoptionEnvironment {
}
