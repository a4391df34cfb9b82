// Replacement for the com.qian.re.android_base library: turns a call on a jumper interface proxy
// into an Intent for the method's @ActivityInfo activity, with one extra per @Extra parameter, and
// returns it wrapped in the method's return type.
package com.qian.re.android_base.jumper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qian.re.android_base.annotation.jumper.ActivityInfo;
import com.qian.re.android_base.annotation.jumper.Extra;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class JumperInvokeHandler implements InvocationHandler {

    private final Context context;

    public JumperInvokeHandler(Context context) {
        this.context = context;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            // Only equals, hashCode and toString reach here from Object.
            if ("equals".equals(method.getName())) {
                return proxy == args[0];
            }
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            return "Proxy@" + Integer.toHexString(System.identityHashCode(proxy));
        }

        Intent intent = new Intent(context, method.getAnnotation(ActivityInfo.class).clz());
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int k = 0; k < types.length; k++) {
            Extra extra = findExtra(annotations[k]);
            if (extra != null) {
                putExtra(intent, extra.value(), types[k], args[k]);
            }
        }
        return method.getReturnType().getConstructor(Intent.class).newInstance(intent);
    }

    private static Extra findExtra(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof Extra) {
                return (Extra) annotation;
            }
        }
        return null;
    }

    /**
     * The put method follows the declared parameter type; null values are put as well.
     */
    private static void putExtra(Intent intent, String key, Class<?> type, Object value) {
        if (type == int.class) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (type == boolean.class) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else if (type == String.class) {
            intent.putExtra(key, (String) value);
        } else if (type == Bundle.class) {
            intent.putExtra(key, (Bundle) value);
        } else {
            intent.putExtra(key, (Serializable) value);
        }
    }
}
