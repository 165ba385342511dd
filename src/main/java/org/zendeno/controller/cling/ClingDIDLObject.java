/*
 * Base of the DIDL wrappers: it keeps the jUPnP object in a protected field for the subclasses and
 * supplies its title.
 */
package org.zendeno.controller.cling;

import org.jupnp.support.model.DIDLObject;

import org.zendeno.model.upnp.didl.IDIDLObject;

/**
 * A jUPnP DIDL object.
 */
public class ClingDIDLObject implements IDIDLObject {
    protected final DIDLObject item;

    public ClingDIDLObject(DIDLObject item) {
        this.item = item;
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }
}
