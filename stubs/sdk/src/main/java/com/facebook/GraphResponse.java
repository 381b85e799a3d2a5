// Stand-in for the Facebook SDK: the reply to a Graph API request (no Graph API exists here).
package com.facebook;

public class GraphResponse {
}
