package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * A note; only handed to the router, which has no note screen in this app.
 */
public class Note implements Serializable {
}
