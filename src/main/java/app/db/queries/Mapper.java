/*
 * Abstract one-argument Kotlin function type that adds no members of its own.
 */
package app.db.queries;

import kotlin.jvm.functions.Function1;

public abstract class Mapper implements Function1 {
}
