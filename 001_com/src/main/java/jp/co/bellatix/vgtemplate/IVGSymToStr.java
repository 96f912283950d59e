/*
 * Implementers report the name of their kind of symbol through symbol().
 */
package jp.co.bellatix.vgtemplate;

/**
 * Symbolの種類の名前を与えます
 */
public interface IVGSymToStr {
    public String symbol();
}
