/*
 * Reuses VGEscapeTemplateFilter unchanged except that filterName returns e.
 */
package jp.co.bellatix.vgtemplate;

class VGEscapeAliasTemplateFilter extends VGEscapeTemplateFilter {

    public String filterName() {
        return "e";
    }
}
