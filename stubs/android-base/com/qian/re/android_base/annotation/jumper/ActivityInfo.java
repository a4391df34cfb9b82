// Replacement for the com.qian.re.android_base library: names the activity a jumper method opens.
package com.qian.re.android_base.annotation.jumper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActivityInfo {
    Class<?> clz();
}
