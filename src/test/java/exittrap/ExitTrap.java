package exittrap;

import java.security.Permission;

/**
 * While installed, System.exit throws ExitCalled instead of ending the JVM. It lies outside the
 * app's packages, which Robolectric instruments, so its own checks run plain.
 */
public class ExitTrap extends SecurityManager {
    public volatile Integer status;

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }

    @Override
    public void checkExit(int status) {
        this.status = status;
        throw new ExitCalled(status);
    }

    public static class ExitCalled extends SecurityException {
        ExitCalled(int status) {
            super("System.exit(" + status + ")");
        }
    }
}
