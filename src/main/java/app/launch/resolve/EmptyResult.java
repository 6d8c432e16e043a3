package app.launch.resolve;

/**
 * The result that resolves to nothing.
 */
public final class EmptyResult implements ResolveResult {
    /**
     * The class has no fields, so one shared instance serves every use.
     */
    public static final EmptyResult INSTANCE = new EmptyResult();
}
