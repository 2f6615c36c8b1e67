package comp.batch.api.base;

import comp.batch.api.UniteDeTraitement;

/**
 * Contient le contexte d'execution du traitement.
 * <p>
 * L'unite de traitement courante est memorisee par thread, pour la journalisation.
 */
public class ContexteJournalisation {
    /**
     * Le contexte de l'utilisateur.
     */
    private static final ThreadLocal<UniteDeTraitement> userThreadLocal = new ThreadLocal<UniteDeTraitement>();

    /**
     * Affecte l'unite courante.
     * 
     * @param user
     *            L'unite de traitement.
     */
    public static void set(UniteDeTraitement user) {
        // Per thread: a unit set here is not seen by code running on another thread.
        userThreadLocal.set(user);
    }

    /**
     * Efface tout contexte utilisateur de ce contexte d'execution.
     */
    public static void unset() {
        // remove, not set(null), so no entry stays behind on a reused thread; get() then returns
        // null.
        userThreadLocal.remove();
    }

    /**
     * Renvoie l'unite courante, peut etre <i>null</i>.
     */
    public static UniteDeTraitement get() {
        return userThreadLocal.get();
    }
}
