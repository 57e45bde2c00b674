// Stand-in for the publisher's SDK: the extension data its callback may hand over (this stand-in
// never does).
package com.eltator.gamesdk.net.model;

public class ExtensionBean {
}
