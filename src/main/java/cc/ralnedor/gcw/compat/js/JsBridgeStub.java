/*
 * Empty class with no members, so nothing in it runs.
 */
package cc.ralnedor.gcw.compat.js;

public class JsBridgeStub {
}
