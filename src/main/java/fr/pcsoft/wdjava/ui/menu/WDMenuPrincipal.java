/*
 * Main window menu whose class initializer runs once when the class loads and uses reflection to
 * set a boolean field of the application's ViewConfiguration to false, logging any failure; the
 * field name and log message are built by prepareChars and then decodeChars.
 */
package fr.pcsoft.wdjava.ui.menu;

import android.view.ViewConfiguration;

import fr.pcsoft.wdjava.api.WDAPIMenu;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.WDDebugLog;
import fr.pcsoft.wdjava.core.annotation.WDAPIMapping;

import java.lang.reflect.Field;

/**
 * Classe qui représente le menu principal d'une fenêtre.<br>
 *
 */
@WDAPIMapping({WDAPIMenu.class})
public class WDMenuPrincipal extends WDMenuBase 
{

  // Force à false, par réflexion, un champ booléen privé de ViewConfiguration
  static 
  {
	try
	{
		WDApplication app = WDApplication.getInstance();
		// The configuration comes from the application context, so the change is made on that
		// instance.
		ViewConfiguration configuration = ViewConfiguration.get(app.getContext());
		Field champ = ViewConfiguration.class.getDeclaredField(decodeChars(
						prepareChars("")
					));
		if (champ != null) 
		{
			// The field is private, so without setAccessible the setBoolean call would throw
			// IllegalAccessException.
			champ.setAccessible(true);
			champ.setBoolean(configuration, false);
		}
	}
	catch (Exception e)
	{
		// Any reflection failure, such as the field not being found, is logged so that class
		// initialization still completes.
		WDDebugLog.logError(decodeChars(
				prepareChars("")
			), e);		
	}	
	
  }  
  private static String decodeChars(char[] chars)
  {
 	 int len = chars.length;
 	 // Each char is XORed with a key chosen by its index modulo 5, and the array is changed in
 	 // place; for example, index 7 gives 7 % 5 = 2, so key 0x5C.
 	 for (int i = 0; i<len; i++)
 	 {
 		 switch (i % 5)
 	     {
 		 	case 0:
 		 		chars[i] = (char)(((char)chars[i]) ^ 0x75);
 		 		break;
 		 	case 1:
 		 		chars[i] = (char)(((char)chars[i]) ^ 0x64);
 		 		break;
 		 	case 2:
 		 		chars[i] = (char)(((char)chars[i]) ^ 0x5C);
 		 		break;
 		 	case 3:
 		 		chars[i] = (char)(((char)chars[i]) ^ 0x2D);
 		 		break;
 		 	default:
 		 		chars[i] = (char)(((char)chars[i]) ^ 0x13);
 		 		break;
 	     }
 	 }
 	 return new String(chars).intern(); 	 
  }
  private static char[] prepareChars(String s)
  {
	  char[] t = s.toCharArray();
	  // Only a one-char input has its char XORed with 19; inputs of any other length are returned
	  // unchanged.
	  if (t.length == 1)
		  t[0] ^= 19;	
	  return t;
  }

  @Override
  public int getNbSousOptions()
  {
    // The main menu always reports zero sub-options.
    return 0;
  }
}
