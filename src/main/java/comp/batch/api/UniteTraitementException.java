package comp.batch.api;

/**
 * La notion d'erreur resolue.
 * <p>
 * Ex: Un generateur du texte de stock lance l'exception lors d'un probleme de lecture fichier des textes.
 * <p>
 * Cette erreur permet de decaler le choix de logging à un niveau exterieur.
 * <p>
 * Pour :
 * - Elle force le traitement de l'erreur.
 * - Elle permet d'adjoindre de l'information exterieur.
 * Contre :
 * - Elle force le traitement de l'erreur.
 * - On alourdit le code puisqu'on doit capturer une exception et logguer.
 */
public class UniteTraitementException extends Exception {
    /**
     * Checked, so callers of the phases must catch it. UniteDeTraitementBase only logs it at WARN,
     * leaving state and code unchanged, so the run goes on.
     */
    private static final long serialVersionUID = 5934452734710083987L;

    /**
     * Genere.
     * 
     * @param message
     *            Le message.
     * @param cause
     *            La cause.
     */
    public UniteTraitementException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Genere l'exception.
     * 
     * @param message
     *            Le message.
     */
    public UniteTraitementException(String message) {
        super(message);
    }

    /**
     * Genere sur une cause connue.
     * 
     * @param cause
     *            La cause.
     */
    public UniteTraitementException(Throwable cause) {
        // With only a cause, the message is taken from cause.toString(), or null if the cause is
        // null.
        super(cause);
    }

}
