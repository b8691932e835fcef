package br.eti.leonardotavares.woodsapp.utils;

public class StrUtil {

    // Metodo responsável pelo ajuste das strings contendo caracteres especiais como acentuacao
    public static String ajusteAcentuacao(String iniString) {
        StringBuffer OutStringBuff = new StringBuffer();
        OutStringBuff.append(iniString);
        int start = OutStringBuff.indexOf("&#");
        int end = OutStringBuff.indexOf(";", start);
        while (start >= 0 && end >= 0) {
            String value = OutStringBuff.substring(start + 2, end);
            String Chrc;
            try {
                Chrc = String.valueOf((char) Integer.parseInt(value));
            } catch (NumberFormatException e) {
                break; // Nao e um codigo decimal: o resto fica como esta
            }
            OutStringBuff.replace(start, end + 1, Chrc);
            start = OutStringBuff.indexOf("&#");
            end = OutStringBuff.indexOf(";", start);
        }
        return OutStringBuff.toString();
    }
}
