package org.zendeno.model.upnp.didl;

/**
 * An entry of a content directory listing.
 */
public interface IDIDLObject {
    String getTitle();
}
