package org.zendeno.model.upnp.didl;

/**
 * A playable entry; getURI gives the address of its first resource, or null without one.
 */
public interface IDIDLItem extends IDIDLObject {
    String getURI();
}
