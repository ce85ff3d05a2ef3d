// Stand-in for Facebook SDK GraphResponse,
// a small local replacement written from this app's callers.
package com.facebook;

public class GraphResponse {
}
