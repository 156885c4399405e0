/*
 * Holds the name of the package's C2D_MESSAGE permission as a constant.
 */
package pl.weldevo.best3ddrumset;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pl.weldevo.best3ddrumset.permission.C2D_MESSAGE";
    }
}
