package org.zendeno.controller.cling;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;

/**
 * jUPnP configuration: any free ports, no runtime check (the public constructors refuse an
 * Android runtime). The interfaces named in the system property org.jupnp.network.useInterfaces
 * (comma-separated, e.g. "lo") are used even when they are loopback; without it jUPnP takes every
 * non-loopback interface.
 */
public class ClingUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {

    public ClingUpnpServiceConfiguration() {
        super(0, 0, false);
    }

    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
            @Override
            protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                return useInterfaces.contains(iface.getName()) ? iface.isUp() : super.isUsableNetworkInterface(iface);
            }

            @Override
            protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                return useInterfaces.contains(iface.getName()) ? address instanceof Inet4Address : super.isUsableAddress(iface, address);
            }
        };
    }
}
