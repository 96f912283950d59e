/*
 * Marks an if block's else branch and evaluates like any plain block.
 */
package jp.co.bellatix.vgtemplate;

public class VGTemplateElse extends VGTemplateBlock {
}
