/*
 * Calls a project procedure by name through reflection on its target object. Each call looks the
 * method up again, matching on name and argument count only, and turns failures into WDException.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.exception.WDException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reference sur une procedure du projet : la methode publique du nom donne de l'objet qui la porte
 * (projet, fenetre), avec autant de parametres WDObjet que ceux de l'appel.
 */
public class ProcedureRef
{
	private final Object cible;
	private final String nom;

	public ProcedureRef(Object cible, String nom)
	{
		this.cible = cible;
		this.nom = nom;
	}

	public WDObjet executer(WDObjet... parametres)
	{
		// getMethods also returns inherited public methods. The first one with the same name and
		// arity is used, so overloads that differ only by parameter type are chosen in the order
		// reflection returns them.
		for (Method methode : cible.getClass().getMethods())
		{
			if (methode.getName().equals(nom) && methode.getParameterCount() == parametres.length)
			{
				try
				{
					Object resultat = methode.invoke(cible, (Object[]) parametres);
					// A void method or any result that is not a WDObjet gives null.
					return resultat instanceof WDObjet ? (WDObjet) resultat : null;
				}
				catch (InvocationTargetException e)
				{
					// The cause's text is kept, so the error shows the procedure's own exception
					// rather than the reflection wrapper.
					throw new WDException(nom, String.valueOf(e.getCause()));
				}
				catch (IllegalAccessException e)
				{
					throw new WDException(nom, e.getMessage());
				}
			}
		}
		throw new WDException(nom, "procedure introuvable");
	}

	@Override
	public String toString()
	{
		return nom;
	}
}
