package comp.batch.api;

/**
 * Une unite de traitement.
 * <p>
 * Une unite de traitement est la plus basse unite de traitement elle doit ajouter au minimum son identifiant lors des suspensions ou des declenchements d'erreurs.
 * <p> 
 * Une unite de traitement :
 * - possede un etat;
 * - possede un identifiant fonctionnel technique;
 * - possede une description;
 */
public interface UniteDeTraitement {
    /**
     * Execute le traitement sous le controle du contexte de traitement.
     * 
     * @param ctx
     *            Le contexte de traitement.
     * @return Le code de retour.
     * @throws UniteTraitementException
     *             En cas d'erreur fonctionnelle.
     * @see InterruptionTraitementException et autres RuntimeException.
     */
    ReturnCode traiter(ContexteTraitement ctx) throws UniteTraitementException;

    /**
     * Execute le pre-traitement sous le controle du contexte de traitement.
     * <p>
     * La methode est appelee avant traiter().
     * 
     * @param ctx
     *            Le contexte de traitement.
     * @return Le code de retour.
     * @throws UniteTraitementException
     *             En cas d'erreur fonctionnelle.
     * @see InterruptionTraitementException et autres RuntimeException.
     */
    ReturnCode preTraiter(ContexteTraitement ctx) throws UniteTraitementException;
    
    /**
     * Execute le post-traitement sous le controle du contexte de traitement.
     * <p>
     * La methode est appelee apres traiter().
     * 
     * @param ctx
     *            Le contexte de traitement.
     * @return Le code de retour.
     * @throws UniteTraitementException
     *             En cas d'erreur fonctionnelle.
     * @see InterruptionTraitementException et autres RuntimeException.
     */
    ReturnCode postTraiter(ContexteTraitement ctx) throws UniteTraitementException;

    /**
     * Identifiant technique de l'unite.
     * <p>
     * Permet la communication avec le programmeur.
     * Ex: BAT_LANCEMENT.
     * <p>
     * Une UT est identifiable par son identifiant tech. C'est a dire une seule UT associee a un id lors d'une instance batch independament de sa classe.
     * <p>
     * Si l'identifiant n'est pas persistant ex: UUID.randomUUID(), l'identifiant peux identifier une instance de la classe pour le controle
     * loggue/controle.
     * 
     * @return L'identifiant de l'unite.
     */
    String getId();

    /**
     * Renvoie la description de la classe.
     * <p>
     * Elle servira a la documentation.
     * <p>
     * Elle peut etre utilisee dans les messages d'erreur.
     * 
     * @return Renvoie la description de l'unite.
     */
    String getDescription();

    /**
     * Renvoie l'etat de l'unite de traitement.
     * <p>
     * Ceci pour du logging ou du monitoring.
     * 
     * @return L'etat de l'unite de traitement.
     */
    EtatUT getEtat();
}
