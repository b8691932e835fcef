package br.eti.leonardotavares.woodsapp.utils;

public class StrUtil {

    // Metodo responsável pelo ajuste das strings contendo caracteres especiais como acentuacao
    public static String ajusteAcentuacao(String iniString) {
        StringBuffer OutStringBuff = new StringBuffer();
        OutStringBuff.append(iniString);
        int geoplace = OutStringBuff.indexOf("&#");
        int Place = OutStringBuff.indexOf(";", geoplace);
        while (geoplace >= 0 && Place >= 0) {
            String value = OutStringBuff.substring(geoplace + 2, Place);
            String Chrc;
            try {
                Chrc = String.valueOf((char) Integer.parseInt(value));
            } catch (NumberFormatException e) {
                break; // Nao e um codigo decimal: o resto fica como esta
            }
            OutStringBuff.replace(geoplace, Place + 1, Chrc);
            geoplace = OutStringBuff.indexOf("&#");
            Place = OutStringBuff.indexOf(";", geoplace);
        }
        return OutStringBuff.toString();
    }
}
