/*
 * Exposes a jUPnP item as an IDIDLItem whose URI is the value of its first resource, or null when
 * it has none.
 */
package org.zendeno.controller.cling;

import org.jupnp.support.model.item.Item;

import org.zendeno.model.upnp.didl.IDIDLItem;

public class ClingDIDLItem extends ClingDIDLObject implements IDIDLItem {

    public ClingDIDLItem(Item item) {
        super(item);
    }

    @Override
    public String getURI() {
        return item.getFirstResource() != null ? item.getFirstResource().getValue() : null;
    }
}
