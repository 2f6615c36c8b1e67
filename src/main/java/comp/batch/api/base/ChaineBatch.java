package comp.batch.api.base;

import comp.batch.api.ContexteTraitement;
import comp.batch.api.EtatUT;
import comp.batch.api.Executeur;
import comp.batch.api.InterruptionTraitementException;
import comp.batch.api.Niveau;
import comp.batch.api.ReturnCode;
import comp.batch.api.UniteDeTraitement;
import comp.batch.api.UniteTraitementException;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * La chaine stricto-sensu.
 * <p>
 * Elle execute ses etapes de maniere sequentielle, dans un seul contexte de traitement.
 */
public class ChaineBatch extends UniteDeTraitementBase implements UniteDeTraitement, Executeur<UniteDeTraitement> {
    /**
     * Le contexe de traitement.
     */
    private ContexteTraitement ctx;

    /**
     * La liste des unites.
     */
    private List<UniteDeTraitement> etapes = new LinkedList<UniteDeTraitement>();

    /**
     * La chaine.
     * <p>
     * Hypothese ctx != null.
     * 
     * @param ctx
     *            Le contexte de traitement.
     * @param id
     *            L'identifiant fonctionnel batch.
     * @param description
     *            La description non persistante du type de batch.
     */
    public ChaineBatch(ContexteTraitement ctx, String id, String description) {
        // ctx is not checked here; only executer rejects a null context.
        super(EtatUT.INIT, id, description);
        this.ctx = ctx;
    }

    @Override
    public Executeur<UniteDeTraitement> ajouterUT(UniteDeTraitement ut) {
        if (ut == null) {
            String message = MessageFormat.format("Le type {0} n''accepte pas des unites de traitement nulles", ChaineBatch.class.getName());

            // The error is logged only when a context exists, but it is thrown in both cases.
            if (ctx != null) {
                ctx.journaliser(Niveau.ERROR, message);
            }
            throw new IllegalArgumentException(message);
        }

        // Only Etape is accepted because traiter casts each step to Etape to call changerEtat and
        // traiterEvenement.
        if (!(ut instanceof Etape)) {
            String message = MessageFormat.format("Le type {0} n''accepte que des unites de traitement de type {1}", ChaineBatch.class.getName(), Etape.class.getName());

            if (ctx != null) {
                ctx.journaliser(Niveau.ERROR, message);
            }
            throw new IllegalArgumentException(message);
        }
        // Steps run in the order they are added.
        getEtapes().add(ut);
        return this;
    }

    /**
     * L'execution stricto-sensu sequentielle.
     * <p>
     * Ici on execute le preTraiter, le traiter puis le postTraiter de la chaine.
     * 
     * @see Executeur#executer()
     */
    @Override
    public ReturnCode executer() {
        // Checked before the thread is renamed, so there is nothing to restore on this path.
        if (ctx == null) {
            String message = MessageFormat.format("Le Batch {0} ne peut etre execute sans contexte", getId());

            throw new IllegalStateException(message);
        }

        // Renommage du process
        String savThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(getId());

        // la duree de traitement
        long start = System.currentTimeMillis();

        // Outcomes: an interruption leaves the state INTER and code KO and is not rethrown. Other
        // runtime exceptions and errors leave the state CORR and are rethrown after the finally
        // block.
        try {
            // Le contexte du traitement doit etre memorise pour tout les sous-processus.
            ContexteJournalisation.set(this);
            // The unit is set before the state change, so that log line already carries the chain
            // id.
            changerEtat(ctx, EtatUT.EXEC);

            // L'etat doit etre execution pour envisager l'execution.
            try {
                // Each phase runs only while the state is still EXEC, so a phase that changes the
                // state skips the ones after it.
                if (getEtat() == EtatUT.EXEC) {
                    // ret is the field and is never reset, so a second executer call starts from
                    // the previous result.
                    ret = ret.AND(preTraiter(ctx));
                }

                if (getEtat() == EtatUT.EXEC) {
                    // If preTraiter throws UniteTraitementException, traiter is skipped but
                    // postTraiter still runs, since the state stays EXEC.
                    ret = ret.AND(traiter(ctx));
                }
            } catch (UniteTraitementException e) {
                // L'unite n'est ni suspendue ni corrigee.
                traiterEvenement(ctx, e);
            }

            try {
                if (getEtat() == EtatUT.EXEC) {
                    ret = ret.AND(postTraiter(ctx));
                }

                // Integer division: 1999 ms is logged as 1 second. Not logged if postTraiter
                // throws.
                ctx.journaliser(Niveau.INFO, new StringBuilder(" execution en ").append(((System.currentTimeMillis() - start) / 1000)).append(" secondes").toString());
            } catch (UniteTraitementException e) {
                // L'unite n'est ni suspendue ni corrigee.
                traiterEvenement(ctx, e);
            }

            changerEtat(ctx, EtatUT.TERM);
        } catch (InterruptionTraitementException e) {
            // L'unite est suspendue.
            traiterEvenement(ctx, e);
        } catch (Throwable t) {
            // L'unite est incoherente ou corrigee.
            traiterEvenement(ctx, t);
        } finally {
            // Reinitialisation du contexte de journalisation.
            ContexteJournalisation.unset();

            // Renommage du process;
            Thread.currentThread().setName(savThreadName);
        }

        return ret;
    }

    @Override
    public ReturnCode postTraiter(ContexteTraitement ctx) throws UniteTraitementException {
        return ReturnCode.OK;
    }

    @Override
    public ReturnCode preTraiter(ContexteTraitement ctx) throws UniteTraitementException {
        return ReturnCode.OK;
    }

    @Override
    public ReturnCode traiter(ContexteTraitement ctx) throws UniteTraitementException {
        ReturnCode ret = ReturnCode.OK;
        try {

            // Each step sets itself as the current unit, so its log lines carry the step id rather
            // than the chain's.
            ContexteJournalisation.unset();
            for (UniteDeTraitement e : getEtapes()) {

                ContexteJournalisation.set(e);

                // la duree de traitement
                long start = System.currentTimeMillis();

                // usage de cast direct
                ((Etape) e).changerEtat(ctx, EtatUT.EXEC);

                // L'etat doit etre execution pour envisager l'execution.
                try {
                    if (e.getEtat() == EtatUT.EXEC) {
                        // This ret is the local total of the steps. An interruption in a step
                        // leaves this loop, skips the remaining steps, and is handled by executer
                        // at chain level.
                        ret = ret.AND(e.preTraiter(ctx));
                    }

                    if (e.getEtat() == EtatUT.EXEC) {
                        ret = ret.AND(e.traiter(ctx));
                    }
                } catch (UniteTraitementException ex) {
                    // L'unite n'est ni suspendue ni corrigee a n+1 boucle.
                    ((Etape) e).traiterEvenement(ctx, ex);
                }

                try {
                    // A step's postTraiter runs even when its traiter threw
                    // UniteTraitementException.
                    if (e.getEtat() == EtatUT.EXEC) {
                        ret = ret.AND(e.postTraiter(ctx));
                    }

                    ctx.journaliser(Niveau.INFO, new StringBuilder(" execution en ").append(((System.currentTimeMillis() - start) / 1000)).append(" secondes").toString());
                } catch (UniteTraitementException ex) {
                    // L'unite n'est ni suspendue ni corrigee a n+1 boucle.
                    ((Etape) e).traiterEvenement(ctx, ex);
                }

                ((Etape) e).changerEtat(ctx, EtatUT.TERM);
            }
        } finally {

            ContexteJournalisation.unset();
            // Restores the chain as current unit so postTraiter and the duration log carry the
            // chain id again.
            ContexteJournalisation.set(this);
        }

        // Any KO step makes this KO, which executer ANDs into the chain's code.
        return ret;
    }

    /**
     * Renvoie le contexe du traitement.
     * 
     * @return Le contexe.
     */
    public final ContexteTraitement getCtx() {
        return ctx;
    }

    /**
     * Renvoie la liste des unites de traitement.
     * 
     * @return La liste des unites de traitement.
     */
    protected final List<UniteDeTraitement> getEtapes() {
        // The list itself is returned; adding to it directly skips the null and Etape checks of
        // ajouterUT.
        return etapes;
    }

}
