/*
 * Carries one package-details response, fixed at construction and read through getValue.
 */
package com.melnoro.ttkj.event;

import com.melnoro.ttkj.network.response.PackageDetailsReaponse;

public class PackageDetailsHolder extends ValueHolder<PackageDetailsReaponse> {
    public PackageDetailsHolder(PackageDetailsReaponse value) {
        super(value);
    }
}
