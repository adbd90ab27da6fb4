/*
 * Empty abstract level between AbstractEntity and any further subclasses.
 */
package app.base;

public abstract class AbstractEntityLevel2 extends AbstractEntity {
}
