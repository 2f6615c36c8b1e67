package comp.batch.api;

/**
 * L'etat d'une unite de traitement.
 * <p>
 * Une unite passe de INIT a EXEC puis TERM, ou s'arrete en INTER ou CORR.
 */
public enum EtatUT {
    /** Initiale : l'unite n'a pas ete executee. */
    INIT,
    /** En execution. */
    EXEC,
    /** Terminee. */
    TERM,
    /** Interrompue par une InterruptionTraitementException. */
    INTER,
    /** Corrigee : apres une RuntimeException ou une Error. */
    CORR
}
