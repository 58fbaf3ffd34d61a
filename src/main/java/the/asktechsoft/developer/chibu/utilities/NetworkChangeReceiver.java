/*
 * Declares an empty class with no fields or methods.
 */
package the.asktechsoft.developer.chibu.utilities;

public class NetworkChangeReceiver {

}
