/*
 * Builds a two-step batch chain from command-line key=value arguments, runs it, and prints the
 * return code and final state. The first step reads the "nom" parameter and stores a greeting in
 * the shared context variable "salut". The second step reads that variable back and logs it, so
 * the steps must run in the order they are added.
 */
import comp.batch.api.ContexteTraitement;
import comp.batch.api.Niveau;
import comp.batch.api.ReturnCode;
import comp.batch.api.base.ChaineBatch;
import comp.batch.api.base.Etape;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Exemple d'appelant : une chaine de deux etapes qui se partagent une variable.
 * <p>
 * Usage : java ... Exemple.java nom=Monde
 */
public class Exemple {
    public static void main(String[] args) {
        // Journalisation sur la console.
        BasicConfigurator.configure();

        // Les parametres cle=valeur de la ligne de commande.
        Map<String, String> parametres = new HashMap<String, String>();
        for (String arg : args) {
            // Limit 2 keeps any further '=' in the value, so "nom=a=b" gives key "nom" and value
            // "a=b"; an argument without '=' gives an empty value, and a repeated key keeps its
            // last value.
            String[] cleValeur = arg.split("=", 2);
            parametres.put(cleValeur[0], cleValeur.length > 1 ? cleValeur[1] : "");
        }
        ContexteTraitement ctx = new ContexteTraitement(Logger.getLogger(Exemple.class), parametres);

        ChaineBatch chaine = new ChaineBatch(ctx, "BAT_EXEMPLE", "Une chaine d'exemple");
        // ajouterUT returns the chain, so the second step is added on its result.
        chaine.ajouterUT(new Etape("ETP_LIRE", "Lit le parametre nom") {
            @Override
            public ReturnCode traiter(ContexteTraitement ctx) {
                String nom = ctx.getParametres("nom");
                if (nom == null) {
                    // When the parameter is missing, suspendre interrupts the chain here, so the
                    // greeting below is never stored and executer returns KO with state INTER.
                    ctx.suspendre("Le parametre nom est absent");
                }
                ctx.putVariable("salut", "Bonjour " + nom);
                return ReturnCode.OK;
            }
        }).ajouterUT(new Etape("ETP_SALUER", "Journalise le salut") {
            @Override
            public ReturnCode traiter(ContexteTraitement ctx) {
                ctx.journaliser(Niveau.INFO, (String) ctx.getVariable("salut"));
                return ReturnCode.OK;
            }
        });

        ReturnCode ret = chaine.executer();
        System.out.println("Code retour : " + ret.name() + ", etat : " + chaine.getEtat());
    }
}
