// Stand-in for Fabric's Kit type, which no registry serves: the base of the kits Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
