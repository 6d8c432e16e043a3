/*
 * Resolves a provider request, but every call returns the shared EmptyResult instance whatever the
 * arguments.
 */
package app.launch.resolve;

import app.launch.request.ProviderRequest;

public class ProviderResolver {
    public ResolveResult resolve(ProviderRequest request, boolean checkMembership) {
        return EmptyResult.INSTANCE;
    }
}
