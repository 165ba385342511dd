package org.zendeno.model.upnp.didl;

/**
 * A folder of a content directory; getId is the id a browse of its children takes.
 */
public interface IDIDLContainer extends IDIDLObject {
    String getId();
}
