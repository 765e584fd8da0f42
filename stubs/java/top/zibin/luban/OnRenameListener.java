// Stand-in for Luban's OnRenameListener (top.zibin.luban, not served here): names the compressed
// file made from the picture at filePath.
package top.zibin.luban;

public interface OnRenameListener {

    String rename(String filePath);
}
