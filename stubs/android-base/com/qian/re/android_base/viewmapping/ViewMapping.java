// Replacement for the com.qian.re.android_base library: maps a holder class to a layout id and a
// holder field to a view id.
package com.qian.re.android_base.viewmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ViewMapping {
    int value();
}
