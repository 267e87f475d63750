// Stand-in for the OAID SDK's IIdentifierListener: told whether an OAID is supported, with its supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
