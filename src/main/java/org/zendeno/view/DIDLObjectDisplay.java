package org.zendeno.view;

import org.zendeno.model.upnp.didl.IDIDLObject;

/**
 * A listing entry as a list row, labelled with its title.
 */
public class DIDLObjectDisplay {
    private final IDIDLObject didl;

    public DIDLObjectDisplay(IDIDLObject didl) {
        this.didl = didl;
    }

    public IDIDLObject getDIDLObject() {
        return didl;
    }

    @Override
    public String toString() {
        return didl.getTitle();
    }
}
