/*
 * Turns a class name into a creator object. getRemoteCreatorInstance loads the named class, builds
 * it through its no-argument constructor as an IBinder, and hands that binder to the subclass's
 * getRemoteCreator, which decides what object to return.
 */
package ads.remote;

import android.os.IBinder;

/**
 * Gets a creator from its remote implementation, a class named by its caller.
 */
public abstract class RemoteCreator {
    private final String className;

    protected RemoteCreator(String className) {
        this.className = className;
    }

    /**
     * Subclasses turn the freshly built binder into the creator they expose.
     */
    protected abstract Object getRemoteCreator(IBinder binder);

    /**
     * Loads the named class, makes its binder and hands it to getRemoteCreator.
     */
    public final Object getRemoteCreatorInstance() {
        try {
            // A new instance is built on every call. A constructor that throws arrives as
            // InvocationTargetException, which is a ReflectiveOperationException, so it is wrapped
            // below just like a missing class or a class that is not a binder.
            IBinder binder = (IBinder) Class.forName(className).getDeclaredConstructor().newInstance();
            return getRemoteCreator(binder);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Could not get the remote creator " + className, e);
        }
    }
}
