// Stand-in for the OAID SDK's IdSupplier: gives the device's OAID.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
