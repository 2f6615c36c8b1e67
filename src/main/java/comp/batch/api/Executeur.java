package comp.batch.api;

/**
 * L'executeur represente celui qui execute une ou plusieurs unites de traitement.
 * 
 * @param <E>
 *            Le type d'unite de traitement de l'executeur.
 * @see UniteDeTraitement
 * 
 */
public interface Executeur<E extends UniteDeTraitement> {
    /**
     * Ajoute une unite.
     * <p>
     * L'unite aura un ajout en fin.
     * 
     * @param e
     *            L'unite de traitement.
     * @return L'executeur pour ajout en masse.
     */
    Executeur<E> ajouterUT(E e);

    /**
     * Execute le batch.
     * 
     * @return Le code de retour.
     */
    ReturnCode executer();
}
