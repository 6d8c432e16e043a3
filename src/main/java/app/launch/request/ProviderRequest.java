package app.launch.request;

/**
 * The request ProviderResolver takes; nothing builds one.
 */
public class ProviderRequest {
}
