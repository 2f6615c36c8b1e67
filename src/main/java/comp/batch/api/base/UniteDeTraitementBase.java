package comp.batch.api.base;

import comp.batch.api.ContexteTraitement;
import comp.batch.api.EtatUT;
import comp.batch.api.InterruptionTraitementException;
import comp.batch.api.Niveau;
import comp.batch.api.ReturnCode;
import comp.batch.api.UniteDeTraitement;
import comp.batch.api.UniteTraitementException;

import java.text.MessageFormat;

/**
 * La base d'une unite de traitement.
 * <p>
 * Cette base :
 * - contient une description
 * - logge les evenements mineurs (UniteTraitementException) sous le niveau WARN
 * - suspend sur InterruptionTraitementException sous le niveau ERROR.
 * - logge les RuntimeException sous le niveau ERROR et les Error sous le niveau FATAL, puis les relance;
 * Cette classe conserve le code retour courant.
 */
public abstract class UniteDeTraitementBase implements UniteDeTraitement {
    /** L'etat courant de l'unite de traitement. */
    private EtatUT etat;
    /** L'identifiant de l'unite de traitement. */
    private String id;
    /** La description de l'unite de traitement. */
    private String description;

    /** Le code retour courant. */
    protected ReturnCode ret = ReturnCode.OK;

    /**
     * Initialise l'unite de traitement.
     * 
     * @param etat
     *            L'etat initial.
     * @param id
     *            L'identifiant.
     * @param description
     *            La description.
     */
    protected UniteDeTraitementBase(EtatUT etat, String id, String description) {
        // No argument is checked; a null id reaches log prefixes and messages as is.
        this.etat = etat;
        this.id = id;
        this.description = description;
    }

    /**
     * Renvoie l'etat de l'unite de traitement.
     * 
     * @see UniteDeTraitement#getEtat()
     */
    @Override
    public EtatUT getEtat() {
        return this.etat;
    }

    /**
     * Renvoie l'identifiant de l'unite de traitement.
     * 
     * @see UniteDeTraitement#getId()
     */
    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    /**
     * Change l'etat courant de l'unite de traitement.
     * <p>
     * L'unite passe de l'etat <i>ancienetat</i> a l'etat <i>nouvelEtat</i>.
     * 
     * @param nouvelEtat
     *            Le nouvel etat.
     */
    public void changerEtat(ContexteTraitement ctx, EtatUT nouvelEtat) {
        // Journalisation du changement d'etat traite par la meme classe.
        String message = MessageFormat.format("Unite passe de etat [{2}] a etat [{3}]", this.getClass().getSimpleName(), this.getId(), this.getEtat(), nouvelEtat);

        // The message is built before this assignment so that {2} still holds the old state.
        this.etat = nouvelEtat;

        // ctx is used unconditionally, so it must not be null.
        ctx.journaliser(Niveau.INFO, message);
    }

    /**
     * Usage :
     * <code>
     * 		begin:
     * 		<br/>try{
     * 		<br/>	<toBegin>;
     * 			<br/>}catch(Throwable ex){
     * 			<br/>	<methode>;
     * 			<br/>  traiterEvenement(ctx, ex);
     * 	}
     * </code>
     * <p>
     * - Les RuntimeException et Error sont traites conformement a {@link UniteDeTraitementBase}.
     * - Les RuntimeException et Error sont relancees.
     * 
     * @param ex
     *            L'evenement.
     */
    protected void traiterEvenement(ContexteTraitement ctx, Throwable ex) {
        // Journalisation de l'evenement recu.
        String message = MessageFormat.format("Unite dans etat [{2}] a reçu une [{3}]", this.getClass().getSimpleName(), this.getId(), this.getEtat(), ex.getClass().getSimpleName());

        // Minor event: logged at WARN only; state and code stay as they were and nothing is
        // rethrown.
        if (ex instanceof UniteTraitementException) {
            ctx.journaliser(Niveau.WARN, message, ex);

            // The cause is logged separately so its own stack trace appears too.
            if (ex.getCause() != null && ex != ex.getCause()) {
                ctx.journaliser(Niveau.WARN, ex.getCause());
            }

        } else if (ex instanceof InterruptionTraitementException) {
            // Code set to KO before logging and before the state becomes INTER.
            this.ret = ReturnCode.KO;

            ctx.journaliser(Niveau.ERROR, message, ex);

            if (ex.getCause() != null && ex != ex.getCause()) {
                ctx.journaliser(Niveau.ERROR, ex.getCause());
            }
            // le change etat doit suivre le log
            this.changerEtat(ctx, EtatUT.INTER);
        } else {
            // le change etat doit preceder les log
            this.changerEtat(ctx, EtatUT.CORR);

            // State is already CORR here; the error is logged as FATAL and rethrown.
            if (ex instanceof Error) {
                ctx.journaliser(Niveau.FATAL, message, ex);

                throw (Error) ex;
            }

            // A checked exception other than UniteTraitementException falls through: state CORR,
            // nothing logged, nothing rethrown.
            if (ex instanceof RuntimeException) {
                ctx.journaliser(Niveau.ERROR, message, ex);

                throw (RuntimeException) ex;
            }
        }
    }

}
