/*
 * Finds and invokes a public constructor of a ViewModelBase subclass by exact parameter signature.
 * Two fixed signatures are kept, Application with androidx.lifecycle.j, and j alone.
 * findConstructor matches one against getConstructors, and newInstance calls the match and rewraps
 * reflection failures as RuntimeException.
 */
package unnamed;

import android.app.Application;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ViewModelConstructorsKt {

    public static final List<Class<?>> ANDROID_VIEWMODEL_PARAMS =
            Arrays.asList(new Class<?>[]{Application.class, androidx.lifecycle.j.class});

    public static final List<Class<?>> VIEWMODEL_PARAMS =
            Collections.singletonList(androidx.lifecycle.j.class);

    public static final List getAndroidViewModelParams() {
        return ANDROID_VIEWMODEL_PARAMS;
    }

    public static final List getViewModelParams() {
        return VIEWMODEL_PARAMS;
    }

    public static final <T> Constructor<T> findConstructor(Class<T> modelClass, List<? extends Class<?>> signature) {
        Constructor<?>[] constructors = modelClass.getConstructors();

        // An exact match returns at once. A constructor with the same types in another order, such
        // as (j, Application) against the two-type signature, throws
        // UnsupportedOperationException, even if an exact match would come later.
        for (Constructor<?> constructor : constructors) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            List parameterList = Arrays.asList(parameterTypes);
            if (Preconditions.areEqual(signature, parameterList)) {
                return (Constructor<T>) constructor;
            }

            // Same parameter types in another order
            if (signature.size() == parameterList.size() && parameterList.containsAll(signature)) {
                throw new UnsupportedOperationException(StringDecoder._se_v1("").intern() + modelClass.getSimpleName()
                        + StringDecoder._se_v1("").intern() + signature);
            }
        }

        // null means no public constructor has exactly this signature.
        return null;
    }

    public static final <T extends ViewModelBase> T newInstance(Class<T> modelClass, Constructor<T> constructor, Object... params) {
        T instance;
        try {
            // The varargs are passed as a fresh copy of the same length, and an
            // InvocationTargetException is rewrapped with its cause so that the constructor's own
            // exception surfaces.
            instance = constructor.newInstance(Arrays.copyOf(params, params.length));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(StringDecoder._se_v1("").intern() + modelClass, e);
        } catch (InstantiationException e) {
            throw new RuntimeException(StringDecoder._se_v1("").intern() + modelClass
                    + StringDecoder._se_v1("").intern(), e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(StringDecoder._se_v1("").intern() + modelClass, e.getCause());
        }

        return instance;
    }
}
