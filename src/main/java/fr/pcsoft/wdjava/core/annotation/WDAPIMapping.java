/*
 * Runtime-visible annotation listing the API classes a class serves.
 */
package fr.pcsoft.wdjava.core.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Classes d'API servies par la classe annotee.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface WDAPIMapping
{
	Class<?>[] value();
}
