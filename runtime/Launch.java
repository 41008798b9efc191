import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts the OSGi framework with run.sh's arguments, runs the configured application, shuts the
 * framework down and exits with the application's exit code (13 when it could not run). The
 * framework's own main keeps the process alive after the application ends.
 */
public class Launch {

	public static void main(String[] args) throws Exception {
		Object result = EclipseStarter.run(args, null);
		System.exit(result instanceof Integer ? (Integer) result : 13);
	}
}
