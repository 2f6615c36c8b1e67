package comp.batch.api.base;

import comp.batch.api.UniteDeTraitement;

/**
 * Contient le contexte d'execution du traitement.
 * <p>
 * L'unite de traitement courante est memorisee par thread, pour la journalisation.
 */
public class ContexteJournalisation {
    /**
     * L'unite de traitement courante, par thread.
     */
    private static final ThreadLocal<UniteDeTraitement> uniteCourante = new ThreadLocal<UniteDeTraitement>();

    /**
     * Affecte l'unite courante.
     * 
     * @param unite
     *            L'unite de traitement.
     */
    public static void set(UniteDeTraitement unite) {
        // Per thread: a unit set here is not seen by code running on another thread.
        uniteCourante.set(unite);
    }

    /**
     * Efface l'unite courante de ce contexte d'execution.
     */
    public static void unset() {
        // remove, not set(null), so no entry stays behind on a reused thread; get() then returns
        // null.
        uniteCourante.remove();
    }

    /**
     * Renvoie l'unite courante, peut etre <i>null</i>.
     */
    public static UniteDeTraitement get() {
        return uniteCourante.get();
    }
}
