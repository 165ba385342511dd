/*
 * Exposes a jUPnP container as an IDIDLContainer and adds its id, the directoryID form that browse
 * takes.
 */
package org.zendeno.controller.cling;

import org.jupnp.support.model.container.Container;

import org.zendeno.model.upnp.didl.IDIDLContainer;

public class ClingDIDLContainer extends ClingDIDLObject implements IDIDLContainer {

    public ClingDIDLContainer(Container item) {
        super(item);
    }

    @Override
    public String getId() {
        return item.getId();
    }
}
