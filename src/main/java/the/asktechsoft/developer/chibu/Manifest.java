/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package the.asktechsoft.developer.chibu;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "the.asktechsoft.developer.chibu.permission.C2D_MESSAGE";
    }
}
