package comp.batch.api;

/**
 * L'interruption du traitement.
 * <p>
 * Elle est rarement capture, et doit rommpre l'execution du traitement.
 */
public class InterruptionTraitementException extends RuntimeException {

	/**
	 * Unchecked so it can cross traiter/preTraiter/postTraiter, which declare only
	 * UniteTraitementException.
	 */
	private static final long serialVersionUID = 478524053549964973L;

	public InterruptionTraitementException(String message) {
		super(message);
	}

	public InterruptionTraitementException(String message, Throwable cause) {
		super(message, cause);
	}

}
