package app.launch;

/**
 * Base of Launcher; nothing calls either.
 */
public class BaseComponent {
}
