/*
 * Empty abstract level between AbstractEntityLevel3 and any further subclasses.
 */
package app.base;

public abstract class AbstractEntityLevel4 extends AbstractEntityLevel3 {
}
