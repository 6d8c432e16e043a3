/*
 * Marker interface with no methods that types whatever a resolver returns.
 */
package app.launch.resolve;

public interface ResolveResult {
}
