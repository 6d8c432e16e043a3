/*
 * Declares a final subclass of BaseComponent that adds no members of its own.
 */
package app.launch;

public final class Launcher extends BaseComponent {
}
